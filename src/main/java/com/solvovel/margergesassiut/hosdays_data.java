/*
 * Holds one day row (Hos_DayID, Hos_DayName, Hos_DayNameCoptic, Hos_DaysOrder), set by the
 * constructor and read through getters; the fields are package-private, so same-package code can
 * also change them directly.
 */
package com.solvovel.margergesassiut;

public class hosdays_data {
    public hosdays_data(int id, String name, String coptic, int order) {
        this.Hos_DayID = id;
        this.Hos_DayName = name;
        this.Hos_DayNameCoptic = coptic;
        this.Hos_DaysOrder = order;
    }
    public int get_Hos_DayID() {
        return Hos_DayID;
    }
    public String get_Hos_DayName() {
        return Hos_DayName;
    }
    public String get_Hos_DayNameCoptic() {
        return Hos_DayNameCoptic;
    }
    public int get_Hos_DaysOrder() {
        return Hos_DaysOrder;
    }
    int Hos_DayID;
    String Hos_DayName;
    String Hos_DayNameCoptic;
    int Hos_DaysOrder;
}
