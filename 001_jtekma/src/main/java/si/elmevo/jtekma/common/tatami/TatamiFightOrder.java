/*
 * Groups the FightOrder entries of one tatami. Each entry also holds its own tatami reference,
 * which this class does not keep in step with this one.
 */
package si.elmevo.jtekma.common.tatami;

import java.io.Serializable;
import java.util.List;

import si.elmevo.common.objects.ObjectToString;

public class TatamiFightOrder implements Serializable {
	private static final long serialVersionUID = 2174936638344982618L;

	private Tatami tatami;
	/**
	 * Stored as passed to the setter, so its order is whatever the caller built.
	 */
	private List<FightOrder> fightOrders;

	public Tatami getTatami() {
		return tatami;
	}

	public void setTatami(Tatami tatami) {
		this.tatami = tatami;
	}

	public List<FightOrder> getFightOrders() {
		return fightOrders;
	}

	public void setFightOrders(List<FightOrder> fightOrders) {
		this.fightOrders = fightOrders;
	}

	@Override
	public String toString() {
		return new ObjectToString(TatamiFightOrder.class)
			.addProperty("tatami", tatami)
			.addProperty("fightOrders", fightOrders)
			.generateString();
	}
}
