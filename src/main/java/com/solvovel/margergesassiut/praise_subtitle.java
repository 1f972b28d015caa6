/*
 * Holds one subtitle of a praise title: its id, Arabic and Coptic text, the title-subtitle id and
 * the parent title id. praise_subtitleAdapter reads these to show the row and to fill the extras
 * for praise_content.
 */
package com.solvovel.margergesassiut;

public class praise_subtitle {
    int Subtitle_ID = -1;
    String Subtitle_ArabicText = "";
    String Subtitle_CopticText ="";
    int Title_Subtitle_ID = -1;
    int Title_ID = -1;
    public praise_subtitle(int subtitle_id,String subtitle_ar, String subtitle_cop,int title_sub_id ,int title_id) {
        this.Subtitle_ID = subtitle_id;
        this.Subtitle_ArabicText = subtitle_ar;
        this.Subtitle_CopticText = subtitle_cop;
        this.Title_Subtitle_ID = title_sub_id;
        this.Title_ID = title_id;
    }

    public  int get_Subtitle_ID() {return Subtitle_ID;}
    public  String get_Subtitle_ArabicText() {return Subtitle_ArabicText;}
    public  String get_Subtitle_CopticText() {return Subtitle_CopticText;}
    public  int get_Title_Subtitle_ID() {return Title_Subtitle_ID;}
    public  int get_Title_ID() {return Title_ID;}
}
