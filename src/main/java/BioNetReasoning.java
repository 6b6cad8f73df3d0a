/*
 * Builds the knowledge base model from the argument files, writes its translations, then executes
 * them.
 */
import talsavan.Arguments;

import models.KbModel;

public class BioNetReasoning{
	
	public static void main(String args[]){
		KbModel kbmodel = new KbModel(new Arguments(args));
		kbmodel.createKbModelFromFile();
		kbmodel.writeKbModelTranslation();
		kbmodel.executeTranslation();
	}
}
