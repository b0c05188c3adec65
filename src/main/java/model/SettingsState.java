package model;

/**
 * Starts with status 1 and an empty change package rather than null; active false, force 0.
 */
public class SettingsState { boolean active=false; int status=1; String changePackage=""; int force=0;
    public int getForce(){return force;} public String getChangePackage(){return changePackage;} public int getStatus(){return status;} public boolean isActive(){return active;}
    public void setForce(int f){force=f;} public void setChangePackage(String p){changePackage=p;} public void setStatus(int s){status=s;} public void setActive(boolean a){active=a;}
    // No-op; the flag is ignored.
    public void markDirty(boolean dirty){} }
