/*
 * Holds the knowledge base of a dynamic system and hands it to a KbParser and a Translation, each
 * built with a reference to this model. Fluents and actions sit in tables keyed by name, while
 * rules, observations and no-concurrency groups are kept in vectors in insertion order. Adding
 * observations widens maxtime, the time horizon. The Arguments object chooses the translation and
 * which parts are written and then executed; main calls createKbModelFromFile,
 * writeKbModelTranslation and executeTranslation in that order.
 */
package models;

import talsavan.Action;
import talsavan.AllowRule;
import talsavan.Arguments;
import talsavan.DynamicCausalLaw;
import talsavan.Fluent;
import talsavan.InhibitionRule;
import talsavan.Query;
import talsavan.StaticLaw;
import talsavan.TriggeringRule;

import java.util.Hashtable;
import java.util.Vector;

import obs.ActionObservation;
import obs.FluentObservation;

import translation.KbParser;
import translation.Translation;
import translation.Translation1;
import translation.Translation2;

/*
 * KbModel.java
 * This class represents the Knowledge base model of a dynamic system.
 * This system modeling consists of a set of fluents and actions, dynamic, static, trigger,
 * allow and inhibition rules, observations, and planning and prediction queries
 * 
 */

public class KbModel{

    /**
     * Keyed by fluent name, so adding a second fluent with the same name replaces the first.
     */
    private Hashtable fluents;                  // a set of fluents
    /**
     * Keyed by the action's toString, which is its name.
     */
    private Hashtable actions;                  // a set of actions
    
    private Vector dynCausalLaws;               // a set of dynamic causal laws
    private Vector staticLaws;                  // a set of static laws     
    private Vector triggers;
    private Vector allows;
    private Vector inhibitors;
	
    /**
     * Each element is itself a Vector passed to addNoConcurrency.
     */
    private Vector noconcurreny;
    private boolean allconcurrency;
	
    private Vector fluentObs;               // a set of fluent observations
    private Vector actionObs;               // a set of action observations
	
    private Query predquery;
    private Query planquery;
	
    /**
     * Time horizon derived from observations: the largest fluent observation time, or one past the
     * latest action observation, starting at 0.
     */
    private int maxtime;
    private Vector filenames;
    private Arguments arguments;

    private Translation translation;

    private KbParser kbparser;
	
    public KbModel(Arguments args){
        arguments = args;
        this.kbparser = new KbParser(this);

        // Translation number 1 selects Translation1; every other value, including the default 2
        // from Arguments, selects Translation2.
        if(args.getTranslation() == 1)
            translation = new Translation1(this);
        else
            translation = new Translation2(this);
        
        fluents = new Hashtable();
        actions = new Hashtable();
        dynCausalLaws = new Vector();
        staticLaws = new Vector();    
        triggers = new Vector();
        allows = new Vector();
        inhibitors = new Vector();
        fluentObs = new Vector(); 
        actionObs = new Vector();
        
        noconcurreny = new Vector();
        allconcurrency = true;
        
        // The same Vector that Arguments returns, so setFilename here also appends to the
        // Arguments' list.
        this.filenames = args.getFilenames();
        maxtime = 0;
    }
	
	
    /**
     * The translation is selected again as in the constructor: 1 gives Translation1, any other
     * number Translation2.
     */
    public void setArguments(Arguments args){
		arguments = args;
		if(args.getTranslation() == 1)
		    translation = new Translation1(this);
		else
		    translation = new Translation2(this);
		// Replaces the filename list with the new Arguments' vector; maxtime and the parsed
		// contents are kept.
		this.filenames = args.getFilenames();
	}
	
    public void addFluent(Fluent fluent){
        fluents.put(fluent.getName(), fluent);
    }
	
    public void addAction(Action action){
        actions.put(action.toString(), action);
    }

    public void addDynamicCausalLaw(DynamicCausalLaw law){
        dynCausalLaws.add(law);
    }
	
    public void addStaticLaw(StaticLaw law){
        staticLaws.add(law);
    }

    public void addTriggeringRule(TriggeringRule trigger){
        triggers.add(trigger);
    }	

    public void addAllowRule(AllowRule allow){
        allows.add(allow);
    }
	
    public void addInhibitionRule(InhibitionRule inhibit){
        inhibitors.add(inhibit);
    }
	    
    public void addNoConcurrency(Vector noconcurrency){
        noconcurreny.add(noconcurrency);
    }
	    
    public void addFluentObservation(FluentObservation fluentobs){
        fluentObs.add(fluentobs);
        // A fluent observed at time t needs t in the horizon; e.g. maxtime 2 and an observation at
        // 5 gives 5.
        if(maxtime < fluentobs.getTime()){
        	maxtime = fluentobs.getTime();
        }
    }
	
    /**
     * Does not lower maxtime, which still reflects the cleared observations.
     */
    public void clearFluentObservation(){
        fluentObs.clear();
    }

    public void addActionObservation(ActionObservation actionobs){
        actionObs.add(actionobs);
        // An action at time t raises maxtime to t+1, also when t equals maxtime; e.g. maxtime 3
        // with an action at 3 gives 4, while a fluent observation at 3 would leave 3.
        if(maxtime <= actionobs.getTime()){
        	maxtime = actionobs.getTime()+1;
        }
    }
	
    public void clearActionObservation(){
        actionObs.clear();
    }
    
    /**
     * Only one prediction query is held; a later call replaces the earlier one.
     */
    public void addPredQuery(Query query){
        predquery = query;
    }
    
    public void addPlanQuery(Query query){
        planquery = query;
    }
	
	
    public void setAllConcurrency(boolean conc){
    	allconcurrency = conc;
    }
	
    public void setFilename(String filename){
        filenames.add(filename);
    }

    
    /**
     * Returns null when no action has this name.
     */
    public Action getAction(String name){
        return (Action)actions.get(name);
    }
    
    public Fluent getFluent(String name){
        return (Fluent)fluents.get(name);
    }
	
    /**
     * Returns the live table, so changes by callers alter the model.
     */
    public Hashtable getFluents(){
        return fluents;
    }

    public Hashtable getActions(){
        return actions;
    }

    public Vector getDynamicCausalLaws(){
        return dynCausalLaws;
    }

    public Vector getStaticLaws(){
        return staticLaws;
    }
	
    public Vector getTriggeringRules(){
        return triggers;
    }

    public Vector getAllowRules(){
        return allows;
    }

    public Vector getInhibitionRules(){
        return inhibitors;
    }

    public Vector getNoConcurrency(){
        return noconcurreny;
    }

    public Vector getFluentObservations(){
        return fluentObs;
    }

    public Vector getActionObservations(){
        return actionObs;
    }

    public Query getPredQuery(){
        return predquery;
    }
    
    public Query getPlanQuery(){
        return planquery;
    }
    
    public boolean getAllConcurrency(){
    	return allconcurrency;
    }
    
    public Vector getFilenames(){
        return filenames;
    }
    
    public int getMaxtime(){
    	return maxtime;
    }
    
    // This function reads the knowledge base files and generate the
    // initial knowledge base model
    
    public void createKbModelFromFile(){
        // Delegates to the KbParser built in the constructor with this model.
        kbparser.parse();
    }

    public void writeKbModelToFile(){
        // Always writes to the fixed relative path ./data/kbfile.kb.
        kbparser.writeKnowledgeBaseFile("./data/kbfile.kb");
    }
    
    // This function generates the translation form of the knowledge base,
    // which includes explanation, prediction and plan translation
	
    public void writeKbModelTranslation(){
        // The base translation is written first in every case; explanation, plan and prediction
        // parts follow only when their flags are set.
        translation.writeTranslation();

        if(arguments.getExplain())
            translation.writeExplanationTranslation();
        if(arguments.getPlan())
            translation.writePlanTranslation();
        if(arguments.getPredict())
	    translation.writePredictionTranslation();
    }
    
    // This function executes the selected explanation, prediction and plan translations
	
    public void executeTranslation(){
        // Each execution runs only when its capital-letter option was given; since -Ex, -Pr and
        // -Pl also set the write flags, the matching translation has already been written when
        // main calls the methods in order.
        if(arguments.getExExplain())
            translation.executeExplanation(arguments.getTime(), arguments.getNoExplantions());

        if(arguments.getExPredict())
            translation.executePrediction(arguments.getTime());
        
        if(arguments.getExPlan())
            translation.executePlan(arguments.getTime(), arguments.getNoPlans());
    }
}
