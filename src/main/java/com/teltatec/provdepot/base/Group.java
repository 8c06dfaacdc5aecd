package com.teltatec.provdepot.base;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class Group extends Resource {

    /**
     * Keys are looked up regardless of case, as in User; the group's name is kept under
     * "UserName".
     */
    private Map<String, String> attributesMap = new CaseInsensitiveMap();

    /**
     * Returns the map itself, not a copy, so changes made through it alter this group.
     */
    public Map<String, String> getAttributesMap() {
        return attributesMap;
    }

    /**
     * Copies into a new case-insensitive map; a null map throws NullPointerException from putAll.
     */
    public void setAttributesMap(Map<String, String> map) {
        this.attributesMap = new CaseInsensitiveMap();
        this.attributesMap.putAll(map);
    }

}
