/*
 * Reads secret questions sent under the "member" key as a JSON object that maps an id to its
 * question text, and turns them into SSecretQuestion objects when first asked.
 */
package id.co.raltatec.android.sdk.core.net.response;

import id.co.raltatec.android.sdk.core.model.SSecretQuestion;

import java.util.ArrayList;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class SecretQuestionResponse extends MgBaseResponse {
	
	@SerializedName("member")
	private Map<String, String> questionsMap;
	
	private ArrayList<SSecretQuestion> mQuestions;
	
	/**
	 * Builds the list on the first call and caches it in mQuestions, adding entries in the order
	 * the map iterates. It needs the "member" key to have been present, because questionsMap is
	 * iterated without a null check.
	 */
	public ArrayList<SSecretQuestion> getQuestions() {
		
		if(mQuestions == null){
			mQuestions = new ArrayList<SSecretQuestion>();
			
			for(Map.Entry<String, String> obj : questionsMap.entrySet()){
				String id = obj.getKey();
	            String question = obj.getValue();
	            
	            SSecretQuestion q = new SSecretQuestion(id, question);
	            mQuestions.add(q);
	        }
		}
		
		return mQuestions;
	}
}
