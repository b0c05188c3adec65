/*
 * Mutable holder for one string key and value, both null until their setters run.
 */
package model;

public class KeyValuePair { String key; String value;
    public String getKey(){return key;} public String getValue(){return value;}
    public void setKey(String k){key=k;} public void setValue(String v){value=v;}
    // No-op; the flag is ignored.
    public void markDirty(boolean dirty){} }
