package com.norbelor.sdk.tools.camera;

/**
 * Pairs a display name with the FilterType it applies.
 */
public class Filter {
    private String names;
    private FilterType filters;

    public Filter(String name, FilterType filterType){
        names = name;
        filters = filterType;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public FilterType getFilters() {
        return filters;
    }

    public void setFilters(FilterType filters) {
        this.filters = filters;
    }
}
