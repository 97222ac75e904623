/*
 * Maps one row of treeadvancments: a named set of TreeAdvancmentItemDTO rows with a status,
 * optionally bound to a competition. The parent owns its items: they are loaded eagerly, every
 * persistence operation cascades to them, and an item dropped from the set is deleted.
 * setTreeAdvancmentItems wires each item's back-reference, which is the side that actually writes
 * the foreign key.
 */
package si.elmevo.jtekma.server.dl.dto.rules;

import jakarta.persistence.CascadeType;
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Set;

import si.elmevo.common.dl.CollectionType;
import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

@Entity
@Table(name="treeadvancments")
public class TreeAdvancmentDTO implements Dto<Long>
{
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="TREEADVANCMENTID_SEQ")
    @SequenceGenerator(name="TREEADVANCMENTID_SEQ", sequenceName="treeadvancmentidseq", allocationSize=0)
	@Column(name="treeadvancmentid", nullable=false)
	private Long treeAdvancmentId;

	@Column(length=100, name="name", nullable=false)
	private String name;
	
	/**
	 * nullable=true, so a row may have no competition; updatable=false means the column is written
	 * only on insert.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="competitionid", nullable=true, updatable=false)
	private CompetitionDTO competition;
	
	/**
	 * mappedBy makes the item's treeAdvancment field own the treeadvancmentid column, so this set
	 * alone never fills it; orphanRemoval deletes an item row once it leaves the set.
	 */
	@OneToMany(mappedBy="treeAdvancment", fetch=FetchType.EAGER, cascade={ CascadeType.ALL }, orphanRemoval=true)
	@CollectionType(TreeAdvancmentItemDTO.class)
	private Set<TreeAdvancmentItemDTO> treeAdvancmentItems;

	@Enumerated(EnumType.STRING)
	@Column(length=32, name="status", nullable=false)
	private TreeAdvancment.Status status;
	
	@Override
	public Long getId()
	{
		return getTreeAdvancmentId();
	}

	@Override
	public void setId(Long id)
	{
		setTreeAdvancmentId(id);
	}
	
	public Long getTreeAdvancmentId()
	{
		return treeAdvancmentId;
	}

	public void setTreeAdvancmentId(Long treeAdvancmentId)
	{
		this.treeAdvancmentId = treeAdvancmentId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public CompetitionDTO getCompetition()
	{
		return competition;
	}

	public void setCompetition(CompetitionDTO competition)
	{
		this.competition = competition;
	}

	public Set<TreeAdvancmentItemDTO> getTreeAdvancmentItems()
	{
		return treeAdvancmentItems;
	}

	/**
	 * Points each item back at this parent before keeping the set; without that, cascaded items
	 * would be inserted with a null treeadvancmentid and break its not-null rule. A null argument
	 * throws NullPointerException in the loop, and the set passed in is the one stored, so items
	 * added to it later get no back-reference.
	 */
	public void setTreeAdvancmentItems(Set<TreeAdvancmentItemDTO> treeAdvancmentItems)
	{
		for (TreeAdvancmentItemDTO treeAdvancmentItemDTO : treeAdvancmentItems)
		{
			treeAdvancmentItemDTO.setTreeAvancment(this);
		}
		this.treeAdvancmentItems = treeAdvancmentItems;
	}
	
	public TreeAdvancment.Status getStatus()
	{
		return status;
	}

	public void setStatus(TreeAdvancment.Status status)
	{
		this.status = status;
	}

	
	@Override
	public String toString()
	{
		return new ObjectToString(TreeAdvancmentDTO.class)
			.addProperty("treeAdvancmentId", treeAdvancmentId)
			.addProperty("name", name)
			.addPropertyObjectHash("competition", competition)
			.addPropertyLength("treeAdvancmentItems", treeAdvancmentItems)
			.addProperty("status", status)
			.generateString();
	}
}
