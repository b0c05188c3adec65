package model;

import java.io.Serializable;

public class StatusRecord implements Serializable {
    String text; boolean favourite; String language; int id; int type;
    public StatusRecord() {}
    public String getText(){return text;}
    public int getId(){return id;}
    public String getLanguage(){return language;}
    public int getType(){return type;}
    public boolean isFavourite(){return favourite;}
    public void setText(String t){text=t;}
    public void setFavourite(boolean b){favourite=b;}
    public void setId(int i){id=i;}
    public void setLanguage(String l){language=l;}
    public void setType(int t){type=t;}
    /**
     * Sets only type; text and language stay null, favourite false and id zero, as with the
     * no-arg constructor.
     */
    public StatusRecord(int type){this.type=type;}
}
