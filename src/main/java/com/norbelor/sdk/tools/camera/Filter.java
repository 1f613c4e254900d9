/*
 * Mutable value pairing a display name with a FilterType, both set in the constructor and
 * replaceable through setters.
 */
package com.norbelor.sdk.tools.camera;

public class Filter {
    private String name;
    private FilterType filterType;

    public Filter(String name, FilterType filterType){
        this.name = name;
        this.filterType = filterType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }
}
