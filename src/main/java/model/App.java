package model;

/**
 * A promoted app: its package name and its image (a URL from the config, later the cached file's
 * path).
 */
public class App { String packageName; String logo;
    public String getPackageName(){return packageName;} public String getLogo(){return logo;}
    public void setPackageName(String p){packageName=p;} public void setLogo(String l){logo=l;} }
