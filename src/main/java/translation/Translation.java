package translation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import models.KbModel;

/**
 * This class represents the translation of a knowledge base.
 */
public abstract class Translation {

    KbModel kbmodel;

    /**
     * Create a translation of the given knowledge base model.
     */
    public Translation(KbModel kbm) {
        kbmodel = kbm;
    }// end of Translation

    /**
     * Write the translation to file.
     * The translation contains facts and rules which represent
     * the knowledge base.
     */
    public void writeTranslation() {
        System.out.println("translating ...");
        // Only the first entry of the filename list names the output. A null list ends the
        // program, and an empty list throws at get(0), outside any catch.
        if(kbmodel.getFilenames() != null){
	    String filename = (String)kbmodel.getFilenames().get(0);
	    // The domain translation goes to the first filename plus ".lp". The prediction,
	    // explanation and plan methods write the same base name with ".pred", ".expl" and ".plan",
	    // so all four files sit side by side.
	    File output = new File(filename + ".lp");
	    BufferedWriter out_file;
	
	    try{
	        // FileWriter without an append flag truncates any existing file, so each run replaces
	        // the previous translation.
	        out_file = new BufferedWriter(new FileWriter(output));
	        try{
	            // Sections appear in the file in exactly this call order. Each subclass method
	            // returns its whole section as one string before it is written.
	            out_file.write("%translation of the domain description\n\n");
	            out_file.write(writeFacts());
	            out_file.write(writeInertialRules());
	            out_file.write(writeInterpretationConstraints());
	            out_file.write(writeDynamicCausalLaws());
	            out_file.write(writeStaticLaws());
	            out_file.write(writeTriggeringRules());
	            out_file.write(writeAllowanceRules());
	            out_file.write(writeInhibitionRules());
	            System.out.println("... done");
	        }catch (Exception e){
	            System.out.println("problem writing to file");
	            System.exit(1);
	        }
	        // Closing flushes the buffer. An IOException from close is caught below and ends the
	        // program with status 1.
	        out_file.close();
	    }catch (IOException e1){
	        System.out.println("Problem with creating the outputfile");
	        System.exit(1);
	    }
        }else{
	    System.out.println("no filename provided");
	    System.exit(1);
        }
    }//end of writeTranslation


    /**
     * Write the translation of the prediction to file.
     */
    public void writePredictionTranslation() {
        if(kbmodel.getFilenames() != null){
	    String filename = (String)kbmodel.getFilenames().get(0);
	    File outpred = new File(filename + ".pred");
	    BufferedWriter out_pred;
	    System.out.println("translating prediction ...");
	
	    try{
	        out_pred = new BufferedWriter(new FileWriter(outpred));
	        try{
	            out_pred.write("%translation of the prediction\n");
	            // The prediction and explanation files share the same observation sections, in the
	            // same order, before their task-specific part.
	            out_pred.write(writeFluentObservation());
	            out_pred.write(writeActionObservation());
	            out_pred.write(writePrediction());
	            System.out.println("... done");
	        }catch (Exception e){
	            System.out.println("problem writing to prediciton file");
	            System.exit(1);
	        }
	        // This is reached only when every write succeeded, since the inner catch exits first.
	        out_pred.close();
	    }catch (Exception e){
	        System.out.println("a problem occured");
	        System.exit(1);
	    }
        }else{
	    System.out.println("no filename provided");
	    System.exit(1);
        }
    }//end of writePredictionTranslation


    /**
     * Write the translation of the explanation to file.
     */
    public void writeExplanationTranslation() {
        if(kbmodel.getFilenames() != null){
	    String filename = (String)kbmodel.getFilenames().get(0);
	    File outexpl = new File(filename + ".expl");
	    BufferedWriter out_expl;
	    System.out.println("translating explanation ...");
	
	    try{
	        out_expl = new BufferedWriter(new FileWriter(outexpl));
	        try{
	            out_expl.write("%translation of the explanation\n");
	            out_expl.write(writeFluentObservation());
	            out_expl.write(writeActionObservation());
	            out_expl.write(writeExplanation());
	            System.out.println("... done");
	        }catch (Exception e){
	            System.out.println("problem writing to explanation file");
	            System.exit(1);
	        }
	        out_expl.close();
	    }catch (Exception e){
	        System.out.println("a problem occured");
	        System.exit(1);
	    }
        }else{
	    System.out.println("no filename provided");
	    System.exit(1);
        }
    }//end of writeExplanationTranslation


    /**
     * Write the translation of the plan to file.
     */
    public void writePlanTranslation() {
        if(kbmodel.getFilenames() != null){
	    String filename = (String)kbmodel.getFilenames().get(0);
	    File outplan = new File(filename + ".plan");
	    BufferedWriter out_plan;
	    System.out.println("translating plan ...");
	
	    try{
	        out_plan = new BufferedWriter(new FileWriter(outplan));
	        try{
	            out_plan.write("%translation of the plan\n");
                    //write initial state
	            out_plan.write(writeInitialFluentObservation());
                    //write goal(s)
	            out_plan.write(writePlan());
	            System.out.println("... done");
	        }catch (Exception e){
	            System.out.println("problem writing to planning file");
	            System.exit(1);
	        }
	        out_plan.close();
	    }catch (Exception e){
	        System.out.println("a problem occured");
	        System.exit(1);
	    }
        }else{
	    System.out.println("no filename provided");
	    System.exit(1);
        }
    }//end of writePlanTranslation

    /**
     * Write the translation of the facts,
     * i.e. statements of entities, types and conditions.
     * @return the string
     */
    protected abstract String writeFacts();

    /**
     * Write the translation of the inertial rules,
     * representation of the inertia of every fluent.
     * @return the string
     */
    protected abstract String writeInertialRules();

    /**
     * Write the translation of the interpretation constraints,
     * uniqueness of the valuations of fluents.
     * @return the string
     */
    protected abstract String writeInterpretationConstraints ();

    /**
     * Write the translation of the dynamic causal laws,
     * dependencies of instances of the cause section on
     * instances of the effect section that start or stop occurring.
     * @return the string
     */
    protected abstract String writeDynamicCausalLaws();

    /**
     * Write the translation of the static laws,
     * statements of different forms and possibilities of correlation
     * between instances of the cause section and instances of the
     * effect section.
     * @return the string
     */
    protected abstract String writeStaticLaws();


    /**
     * Write the translation of the triggering rules,
     * rules for instances of triggering fluents and for the initiation
     * of action and fluent instances which are mentioned in the trigger cases.
     * @return the string
     */
    protected abstract String writeTriggeringRules();


    /**
     * Write the translation of the allowance rules,
     * every agent is allowed to execute an action if this action
     * instance can be executed according to the scenario.
     * @return the string
     */
    protected abstract String writeAllowanceRules();

    /**
     * Write the translation of the inhibition rules,
     * rules for the initiation of disabled action instances and
     * for the initiation of action and fluent instances mentioned
     * in the effect section of the dynamic causal law.
     * @return the string
     */
    protected abstract String  writeInhibitionRules();


    /**
     * Write the translation of the observed facts,i.e.
     * the facts announced so far are set to true.
     * @return the string
     */
    protected abstract String writeFluentObservation();

    /**
     * Write the translation of the intial fluent
     * observation.
     * @return the string
     */
    protected abstract String writeInitialFluentObservation();

    /**
     * Write the translation of the action observations.
     * @return the string
     */
    protected abstract String writeActionObservation();

    /**
     * Write the translation of the prediction task.
     * @return the string
     */
    protected abstract String writePrediction();

    /**
     * Write the translation
     * of the explanation task.
     * @return the string
     */
    protected abstract String writeExplanation();

    /**
     * Write the translation
     * of the planning task.
     * @return the string
     */
    protected abstract String writePlan();

    /**
     * Execute the prediction task within the translation model.
     */
    public abstract void executePrediction(int k);

    /**
     * Execute the explanation task within the
     * translation model.
     */
    public abstract void executeExplanation(int k, int n);

    /**
     * Execute the planning task within the
     * translation model.
     */
    public abstract void executePlan(int k, int n);
}
