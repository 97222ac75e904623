package si.elmevo.jtekma.rules.rules2024;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.utils.NumberUtil;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.rules.basic.TableItem;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;

/**
 * 2024 rules are like 2023 rules but different setPlacingsInTable
 */
public class CompetitionRules2024 extends CompetitionRules2023 {
public String getName() {
return "Rules2024 (JJZS)";
}

public int getPriority() { return 2024; }

public void setPlacingsInTable(Table table) {

	//fill table items for sorting
	ArrayList<TableItem> sorted = new ArrayList<>(5);
	for(int i=0; i<table.getRows().length; i++) {
		TableRow row = table.getRows()[i];
		
		Competitor competitor = row.getCompetitor();
		
		TableItem tableItem;
		
		// The row index is kept as N, so later steps can find the row again after sorting.
		tableItem = new TableItem(i, competitor != null, row.getWins(), row.getFullIpponWins(), row.getPointsGained());
		if(competitor instanceof PersonCompetitor) {
			PersonCompetitor personCompetitor = (PersonCompetitor)competitor;
			
			Float weight = personCompetitor.getWeight();
			if(weight != null && weight > 0) {
				tableItem.setWeight(weight);
			}
		}
		sorted.add(tableItem);
	}
	
	//sort by main criterias (without looking at who wins whom etc.)
	Collections.sort(sorted, new Comparator<TableItem>(){
		public int compare(TableItem o1, TableItem o2) {
			int n = 0;
			
			// Rows without a competitor always sort after present ones.
			if(o1.isPresent() != o2.isPresent()) {
				if(o1.isPresent()) {
					return -1;
				} else if(o2.isPresent()) {
					return 1;
				}
			}
			if(n != 0) return n;

			//first criterion is number of wins
			n = Integer.compare(o1.getWins(), o2.getWins());
			if(n != 0) {
				return -n;
			}
			
			//as secondary criterion we use points
			n = Float.compare(o1.getPoints(), o2.getPoints());
			if(n != 0) {
				return -n;
			}
			
			return 0;
		}
	});
	
	//set initial places for competitors that are somewhat same in main criteria
	Map<Integer,Set<Integer>> samePlaces = new HashMap<>(); //these are the set of numbers for competitors that have same place
	int place=0;
	for(int i=0; i<sorted.size(); i++) {
		sorted.get(i).setPlace(++place); //by default, everybody has different place
		
		//but if previous has same wins and points, join this and previous into same place
		if(i>0 && sorted.get(i-1).getWins() == sorted.get(i).getWins() 
				&& NumberUtil.areFloatsEqual(sorted.get(i-1).getPoints(), sorted.get(i).getPoints(), 0.01f)) {
			// A tied row takes the previous row's place, but place still counts rows, so ties give
			// places like 1, 1, 3. Chains join too: three equal rows all share the first one's
			// place.
			sorted.get(i).setPlace(sorted.get(i-1).getPlace());
			
			//also, set that these two need further sorting
			sorted.get(i).setPlaceShared(true);
			sorted.get(i-1).setPlaceShared(true);
			
			Set<Integer> sameMatchesNumbers = samePlaces.get(sorted.get(i).getPlace());
			if(sameMatchesNumbers == null) {
				sameMatchesNumbers = new HashSet<>();
				samePlaces.put(sorted.get(i).getPlace(), sameMatchesNumbers);
			}
			sameMatchesNumbers.add(sorted.get(i).getN());
			sameMatchesNumbers.add(sorted.get(i-1).getN());
		}
	}
	
	//based on the previous, get 'number of wins against places'
	for(TableItem tableItem : sorted) {
		// Only tied rows get wins against their group computed.
		if(!tableItem.isPlaceShared()) 
			continue;
		
		TableRow row = table.getRows()[tableItem.getN()];
		
		Set<Integer> sameMatchesNumbers = samePlaces.get(tableItem.getPlace());
		
		// Counts only wins against the rows in this tie group; the group's set also holds this
		// row's own index.
		int winsVsSame = row.getWinsVs(sameMatchesNumbers);
		
		tableItem.setWinsVsSame(winsVsSame);
	}

	//sort by main criterias and additional criteria (who wins whom)
	Collections.sort(sorted, new Comparator<TableItem>(){
		public int compare(TableItem o1, TableItem o2) {
			int n = 0;
			
			if(o1.isPresent() != o2.isPresent()) {
				if(o1.isPresent()) {
					return -1;
				} else if(o2.isPresent()) {
					return 1;
				}
			}
			if(n != 0) return n;

			n = Integer.compare(o1.getWins(), o2.getWins());
			if(n != 0) {
				return -n;
			}
			
			n = Float.compare(o1.getPoints(), o2.getPoints());
			if(n != 0) {
				return -n;
			}
			
			//only if points same, use additional criterias
			
			//additional criteria: + number of wins against all competitors that are same in the table 		
			n = Integer.compare(o1.getWinsVsSame(), o2.getWinsVsSame());
			if(n != 0) {
				return -n;
			}
			
			//additional criteria: + weight (lower is higher placement) 	
			n = Float.compare(o1.getWeight(), o2.getWeight());
			if(n != 0) {
				return n;
			}

			return 0;
		}
	});		
	
	//now get the final placings
	place = 0;
	for(int i=0; i<sorted.size(); i++) {
		sorted.get(i).setPlace(++place);
		
		//but if previous is same in all criteria then join this and previous into same place
		if(i>0 && sorted.get(i-1).getWins() == sorted.get(i).getWins() 
				&& NumberUtil.areFloatsEqual(sorted.get(i-1).getPoints(), sorted.get(i).getPoints(), 0.01f)
				&& sorted.get(i-1).getWinsVsSame() == sorted.get(i).getWinsVsSame()
				&& NumberUtil.areFloatsEqual(sorted.get(i-1).getWeight(), sorted.get(i).getWeight(), 0.01f)
				) {
			sorted.get(i).setPlace(sorted.get(i-1).getPlace());
		}
	}		
	
	//now put placings into result tables
	for(TableItem tableItem : sorted) {
		// Places are written back through the original row index, not the sorted position.
		table.getRows()[tableItem.getN()].setPlacing(tableItem.getPlace());
	}
}	

}
