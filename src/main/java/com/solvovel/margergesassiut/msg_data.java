/*
 * Holds one message row: id, text and read flag; msgAdapter treats a read value of 0 as unread.
 */
package com.solvovel.margergesassiut;

public class msg_data {
    int id = 0;
    String msg_text = "";
    int read = 0;

    public msg_data(int id, String msg_text, int read) {
        this.id = id;
        this.msg_text = msg_text;
        this.read = read;
    }

    public int get_id() {
        return id;
    }
    public int get_read() {
        return read;
    }
    public String get_msg_text() {
        return msg_text;
    }
}
