/*
 * Maps one row of treeadvancmentitems, a single entry of a TreeAdvancmentDTO: two match numbers,
 * forMatch and fromMatch, qualified by a competitor type, a select type and a tree type. Each item
 * must point at its parent through treeAdvancment, which owns the foreign key;
 * TreeAdvancmentDTO.setTreeAdvancmentItems sets that link, and the parent's cascade persists and
 * deletes items.
 */
package si.elmevo.jtekma.server.dl.dto.rules;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeType;

@Entity
@Table(name="treeadvancmentitems")
public class TreeAdvancmentItemDTO implements Dto<Long>
{
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="TREEADVANCMENTITEMID_SEQ")
    @SequenceGenerator(name="TREEADVANCMENTITEMID_SEQ", sequenceName="treeadvancmentitemidseq", allocationSize=0)
	@Column(name="treeadvancmentitemid", nullable=false)
	private Long treeAdvancmentItemId;
	
	/**
	 * Both match numbers are required Integer columns; nothing here checks their range or that
	 * they differ.
	 */
	@Column(name="formatch", nullable=false)
	private Integer forMatch;
	
	/**
	 * Enum values are stored by constant name, up to 32 characters, so renaming a CompetitorType,
	 * SelectType or TreeType constant breaks existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length=32, name="competitortype", nullable=false)
	private CompetitorType competitorType;
	
	@Column(name="frommatch", nullable=false)
	private Integer fromMatch;
	
	@Enumerated(EnumType.STRING)
	@Column(length=32, name="selecttype", nullable=false)
	private SelectType selectType;
	
	@Enumerated(EnumType.STRING)
	@Column(length=32, name="treetype", nullable=false)
	private TreeType treeType;
	
	/**
	 * Owning side of the parent link: its value is what fills treeadvancmentid. It is eager while
	 * the parent's item set is eager too, so loading one item brings in the parent with all its
	 * items; updatable=false fixes the parent once the item is inserted.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="treeadvancmentid", nullable=false, updatable=false)
	private TreeAdvancmentDTO treeAdvancment;

	@Override
	public Long getId()
	{
		return getTreeAdvancmentItemId();
	}

	@Override
	public void setId(Long id)
	{
		setTreeAdvancmentItemId(id);
	}
	
	public Long getTreeAdvancmentItemId()
	{
		return treeAdvancmentItemId;
	}

	public void setTreeAdvancmentItemId(Long treeAdvancmentItemId)
	{
		this.treeAdvancmentItemId = treeAdvancmentItemId;
	}

	public Integer getForMatch()
	{
		return forMatch;
	}

	public void setForMatch(Integer forMatch)
	{
		this.forMatch = forMatch;
	}

	public CompetitorType getCompetitorType()
	{
		return competitorType;
	}

	public void setCompetitorType(CompetitorType competitorType)
	{
		this.competitorType = competitorType;
	}

	public Integer getFromMatch()
	{
		return fromMatch;
	}

	public void setFromMatch(Integer fromMatch)
	{
		this.fromMatch = fromMatch;
	}

	public SelectType getSelectType()
	{
		return selectType;
	}

	public void setSelectType(SelectType selectType)
	{
		this.selectType = selectType;
	}

	public TreeType getTreeType()
	{
		return treeType;
	}

	public void setTreeType(TreeType treeType)
	{
		this.treeType = treeType;
	}

	/**
	 * Accessor names spell Avancment without the d; the parent's setter calls setTreeAvancment, so
	 * a rename must change that call as well.
	 */
	public TreeAdvancmentDTO getTreeAvancment()
	{
		return treeAdvancment;
	}

	public void setTreeAvancment(TreeAdvancmentDTO treeAdvancment)
	{
		this.treeAdvancment = treeAdvancment;
	}

	@Override
	public String toString()
	{
		return new ObjectToString(TreeAdvancmentItemDTO.class)
			.addProperty("treeAdvancmentItemId", treeAdvancmentItemId)
			.addProperty("forMatch", forMatch)
			.addProperty("competitorType", competitorType)
			.addProperty("fromMatch", fromMatch)
			.addProperty("selectType", selectType)
			.addProperty("treeType", treeType)
			.addPropertyObjectHash("treeAdvancment", treeAdvancment)
			.generateString();
	}
}
