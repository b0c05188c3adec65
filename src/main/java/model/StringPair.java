/*
 * Serializable mutable holder for two strings, first and second, both null until set.
 */
package model;

import java.io.Serializable;

public class StringPair implements Serializable { String first, second; public String getFirst(){return first;} public String getSecond(){return second;} public void setFirst(String f){first=f;} public void setSecond(String s){second=s;} }
