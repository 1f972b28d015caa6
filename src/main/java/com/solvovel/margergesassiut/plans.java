/*
 * Holds one plan row: id, name, logo, state, description, length in days, start and end dates, and
 * alarm settings. The fields are public and the constructor sets them all. setp_state is the only
 * setter, and plansAdapter treats state 1 as the selected plan.
 */
package com.solvovel.margergesassiut;

public class plans {

    public int p_id;
    public String p_name,p_logo,p_description,p_start_date,p_end_date,p_alarm_time;
    public int p_state ;
    public int p_num_days,p_alarm;

    /**
     * The argument order differs from the field order: state comes fourth, before description, and
     * num_days comes before the two dates.
     */
    public plans(int id,String name,String logo,int state,String description,int num_days,String start_date,String end_date,int alarm,String alarm_time) {
        this.p_id = id;
        this.p_name = name;
        this.p_logo = logo;
        this.p_state = state;
        this.p_description = description;
        this.p_num_days = num_days;
        this.p_start_date = start_date;
        this.p_end_date = end_date;
        this.p_alarm = alarm;
        this.p_alarm_time = alarm_time;
    }

    public void setp_state(int state) {
        p_state = state;
    }
    public int getp_id() {return p_id;}
    public String getp_name() {return p_name;}
    public String getp_logo() {return p_logo;}
    public int getp_state() {return p_state;}
    public String getp_description() {return p_description;}
    public int getp_num_days() {return p_num_days;}
    public String getp_start_date() {return p_start_date;}
    public String getp_end_date() {return p_end_date;}
    public int getp_alarm() {return p_alarm;}
    public String getp_alarm_time() {return p_alarm_time;}
}
