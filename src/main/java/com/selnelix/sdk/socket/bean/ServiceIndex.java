/*
 * Pairs a service index with a connection count and orders instances so that the least-loaded
 * index comes first. Equality and hashing use the index alone, while compareTo ranks by connection
 * count and breaks ties on the index.
 */
package com.selnelix.sdk.socket.bean;

import java.util.Objects;

public class ServiceIndex implements Comparable<ServiceIndex> {

    private Integer serviceIndex;

    private Integer connectionNum;

    public ServiceIndex(Integer serviceIndex) {
        this.serviceIndex = serviceIndex;
        this.connectionNum = 0;
    }

    public Integer getServiceIndex() {
        return serviceIndex;
    }

    public void setServiceIndex(Integer serviceIndex) {
        this.serviceIndex = serviceIndex;
    }

    public Integer getConnectionNum() {
        return connectionNum;
    }

    public void setConnectionNum(Integer connectionNum) {
        this.connectionNum = connectionNum;
    }

    /**
     * The count drives the ordering, so an instance held in a sorted collection must be removed
     * before increment or decrement and added back afterwards.
     */
    public void decrement() {
        connectionNum--;
    }

    public void increment() {
        connectionNum++;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceIndex)) return false;
        ServiceIndex that = (ServiceIndex) o;
        return serviceIndex.equals(that.serviceIndex);
    }

    @Override
    public int hashCode() {

        return Objects.hash(serviceIndex);
    }

    /**
     * Example: index 1 with 3 connections against index 2 with 1 connection gives a positive
     * result, so index 2 sorts first; with 2 connections each, index 1 sorts first.
     */
    @Override
    public int compareTo(ServiceIndex o) {
        // 服务索引相同,直接返回0
        if (this.serviceIndex.equals(o.serviceIndex)) {
            return 0;
        }
        int result = this.connectionNum - o.getConnectionNum();
        if (result != 0) {
            return result;
        }
        return this.serviceIndex - o.serviceIndex;
    }
}
