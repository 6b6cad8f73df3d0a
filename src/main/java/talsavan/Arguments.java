/*
 * Parses command-line options into flags for which translations to write and execute, a time
 * bound, solution counts, the translation number and a list of input file names. Each argument is
 * tested against the option forms in a fixed order, and anything unmatched is taken as a file
 * name. KbModel reads these values through the getters.
 */
package talsavan;

import java.util.Vector;

public class Arguments{
    // arguments
    Vector filenames;
    /**
     * Set by -pr, -ex and -pl, or by their capital forms; they decide which translation parts are
     * written.
     */
    boolean predict;
    boolean explain;
    boolean plan;
    /**
     * The capital forms -Pr, -Ex and -Pl set these execute flags together with the matching write
     * flag.
     */
    boolean expred; //execute prediction
    boolean exexpl; //execute explanation 
    boolean explan = false; //execute plan
    /**
     * Time bound from -t=, default 2 in both constructors.
     */
    int time;
    int noExpl;
    int noPlan;
    /**
     * Translation number: 1 or 2, default 2.
     */
    int trans;

    /**
     * Without parsing, the file list starts with the single entry ./data/translation.
     */
    public Arguments(){
        exexpl = false;
        expred = false;
        plan = false;
        explain = false;
        predict = false;
        filenames = new Vector();
        filenames.add("./data/translation");
        noPlan = 0;
        noExpl = 0;
        time = 2;
        trans = 2;
    }
    
    /**
     * Here filenames stays null until the first file name argument, so a run with only options
     * leaves getFilenames returning null.
     */
    public Arguments(String[] args){
        exexpl = false;
        expred = false;
        plan = false;
        explain = false;
        predict = false;
        noPlan = 0;
        noExpl = 0;
        time = 2;
        trans = 2;
        // With no arguments the usage text is printed and the JVM exits with status 1.
        if(args.length == 0){
            usage();
            System.exit(1);
        }else{
            for(int i = 0; i < args.length; i++){
                if(args[i].equals("-ex")){
                    explain = true;
                }else if(args[i].equals("-Ex")){
                    exexpl = true;
                    explain = true;
                }else if(args[i].equals("-pr")){
                    predict = true;
                }else if(args[i].equals("-Pr")){
                    expred = true;
                    predict = true;
                }else if(args[i].equals("-pl")){
                    plan = true;
                }else if(args[i].equals("-Pl")){
                    explan = true;
                    plan = true;
                }else if(args[i].startsWith("-t")){
                    time = Integer.parseInt(args[i].substring((args[i].indexOf("=") + 1)));
                }else if(args[i].indexOf("-noEx") >= 0){
                    noExpl = Integer.parseInt(args[i].substring((args[i].indexOf("=") + 1)));
                }else if(args[i].indexOf("-noPl") >= 0){
                    noPlan = Integer.parseInt(args[i].substring((args[i].indexOf("=") + 1)));
                }else if(args[i].equals("1")){
                    trans = 1;
                }else if(args[i].equals("2")){
                    trans = 2;
                }else{
                    if(filenames == null){
                        filenames = new Vector();
                    }
                    filenames.add(args[i]);
                }
            }
        }
    }
    
    public void usage(){
        System.out.println("usage: java -jar BioNetReasoning.jar [options] filenames");
        System.out.println("filenames: a list of files without file extension, e.g. data/kbfile1 data/kbfile2");
        System.out.println("options:");
        System.out.println("-t=time \t\t set maximal time bound (default = 2)");
        System.out.println("-ex|-Ex|-noEx=number\t translate explanation | and evaluate it|  set number of explanations to be calculated");
        System.out.println("-pl|-Pl|-noPl=number \t translate plan | and evaluate it|  set number of plans to be calculated");
        System.out.println("-pr|-Pr \t\t translate prediction | and evaluate it");
        System.out.println("1 | 2 \t\t select translation (default=2)");
    }
    
    /**
     * Appends to the same Vector that getFilenames returns.
     */
    public void setFilename(String filename){
        filenames.add(filename);
    }

    public void setPredict(boolean predict){
        this.predict = predict;
    }

    public void setExplain(boolean explain){
        this.explain = explain;
    }
	
    public void setPlan(boolean plan){
        this.plan = plan;
    }

    public void setExPredict(boolean expred){
        this.expred = expred;
    }
	
    public void setExExplain(boolean exexpl){
        this.exexpl = exexpl;
    }

    public void setExPlan(boolean explan){
        this.explan = explan;
    }
    
    public void setTime(int time){
        this.time = time;
    }

    public void setNoExplantions(int noexpl){
        this.noExpl = noexpl;
    }

    public void setNoPlan(int noplan){
        this.noPlan = noplan;
    }
        
    public void setTransltion(int trans){
        this.trans = trans;
    }

    public Vector getFilenames(){
        return filenames;
    }
    
    public boolean getPredict(){
        return predict;
    }

    public boolean getExplain(){
        return explain;
    }
		    
    public boolean getPlan(){
        return plan;
    }

    public boolean getExPredict(){
        return expred;
    }
		    
    public boolean getExExplain(){
        return exexpl;
    }
	
    public boolean getExPlan(){
        return explan;
    }
		    
    public int getTime(){
        return time;
    }

    public int getNoExplantions(){
        return noExpl;
    }

    public int getNoPlans(){
        return noPlan;
    }

    public int getTranslation(){
        return trans;
    }
}
