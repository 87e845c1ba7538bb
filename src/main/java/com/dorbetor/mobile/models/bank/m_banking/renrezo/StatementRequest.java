/*
 * Describes one page of a statement query by page number, page size and a date range. The ints
 * default to 0 and the dates are plain strings. Their format and order, and whether pages start at
 * 0 or 1, are not checked here.
 */
package com.dorbetor.mobile.models.bank.m_banking.renrezo;

/**
 * Asks for one page of a statement between two dates.
 */
public class StatementRequest {
    private int pageNo;
    private int pageSize;
    private String fromDate;
    private String toDate;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
