/*
 * Enum of data lifecycle states, from EMPTY through operating, parsing and cache completeness.
 */
package base.model;

public enum DataStatus {
    EMPTY,// the original status.

    NEW,

    OLD,

    OPERATING_FIRSTTIME,

    OPERATING,

    PARCING_DATA,

    PARCE_DATA_FINISHED,

    CACHE_DATA_NOT_COMPLETE,

    CACHE_DATA_COMPLETE
}
