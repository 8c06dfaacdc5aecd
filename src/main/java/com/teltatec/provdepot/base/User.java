/*
 * A resource holding string attributes whose keys ignore case, so "Email" and "email" reach one
 * entry. setAttributesMap copies entries into a fresh case-insensitive map rather than keeping the
 * caller's map.
 */
package com.teltatec.provdepot.base;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class User extends Resource {

    private Map<String, String> attributesMap = new CaseInsensitiveMap();

    public Map<String, String> getAttributesMap() {
        return attributesMap;
    }

    public void setAttributesMap(Map<String, String> map) {
        this.attributesMap = new CaseInsensitiveMap(); 
        this.attributesMap.putAll(map);
    }

    public void setAttribute (String key, String value){
        attributesMap.put(key, value);
    }

    @Override
    public String toString() {
        return "User [attributesMap=" + attributesMap + super.toString() + "]";
    }
    

}
