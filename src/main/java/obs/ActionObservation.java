package obs;

import talsavan.Action;

/**
 * An action observation.
 */
public class ActionObservation
{
	Action action;
	int    time;
	boolean negated;

	/**
	 * Records a positive observation; use the three-argument constructor to observe the action as
	 * not occurring.
	 */
	public ActionObservation(Action action, int time)
	{
		this.action = action;
		this.time = time;
		negated=false;
	}

	/**
	 * Creates a new action observation
	 * 
	 * @param action the action that is observed
	 * @param time the time when the action is observed
	 * @param neg if true the negation of the action is observed
	 */
	public ActionObservation(Action action, int time, boolean neg)
	{
		// Negation applies to the whole observation: the action is observed not to occur at this
		// time.
		this.action = action;
		this.time = time;
		negated = neg;
	}

	/**
	 * 
	 * @return the action
	 */
	public Action getAction()
	{
		return action;
	}

	
	/**
	 * returns the time when the action was observed
	 * 
	 * @return the time
	 */
	public int getTime()
	{
		return time;
	}

	/**
	 * returns wether the action is observed positiv or negativ
	 * @return true if the action is observed negativ
	 */
	public boolean isNegated()
	{
		return negated;
	}
}
