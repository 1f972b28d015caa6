/*
 * Holds one praise title row: an integer id plus its Arabic and Coptic texts, all set once in the
 * constructor and read back through getters.
 */
package com.solvovel.margergesassiut;

public class praise_title {
	
	
	int Title_ID=-1;
	String Title_ArabicText="";
	String Title_CopticText="";
	
	public praise_title(int Title_ID ,String Title_ArabicText ,String Title_CopticText  )
	{
		
		this.Title_ID=Title_ID;
		this.Title_ArabicText=Title_ArabicText;
		this.Title_CopticText=Title_CopticText;
				
	}
	
	public int get_Title_ID()
	{
		return Title_ID;
	}
	public String get_Title_ArabicText()
	{
		return Title_ArabicText;
	}
	public String get_Title_CopticText()
	{
		return Title_CopticText;
	}
	

}
