package model;

/**
 * Starts with level 1 and an empty label rather than null; active false, index 0.
 */
public class SettingsState { boolean active=false; int level=1; String label=""; int index=0;
    public int getIndex(){return index;} public String getLabel(){return label;} public int getLevel(){return level;} public boolean isActive(){return active;}
    public void setIndex(int i){index=i;} public void setLabel(String l){label=l;} public void setLevel(int l){level=l;} public void setActive(boolean a){active=a;}
    // No-op; the flag is ignored.
    public void markDirty(boolean dirty){} }
