/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.core.SearchResult): the base
 * of search answers, with its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
