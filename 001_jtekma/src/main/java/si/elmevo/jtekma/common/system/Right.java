/*
 * Lists ten rights, mostly edit rights on one kind of data, plus LEADCOMPETITION.
 */
package si.elmevo.jtekma.common.system;

public enum Right {
	CATEGORYEDIT, CLUBEDIT, COMPETITOREDIT, COUPLEEDIT, TATAMIEDIT, JUDGEEDIT, SEMAPHOREEDIT, LEADCOMPETITION, FIGHTINFOEDIT,
	NEXTMATCHUPLOADEDIT
}
