package model;

import java.io.Serializable;

public class StatusRecord implements Serializable {
    String title; boolean enabled; String summary; int priority; int count;
    public StatusRecord() {}
    public String getTitle(){return title;}
    public int getPriority(){return priority;}
    public String getSummary(){return summary;}
    public int getCount(){return count;}
    public boolean isEnabled(){return enabled;}
    public void setTitle(String t){title=t;}
    public void setEnabled(boolean b){enabled=b;}
    public void setPriority(int p){priority=p;}
    public void setSummary(String s){summary=s;}
    public void setCount(int c){count=c;}
    /**
     * Sets only count; title and summary stay null, enabled false and priority zero, as with the
     * no-arg constructor.
     */
    public StatusRecord(int count){this.count=count;}
}
