package com.example.backend;

/**
 * One service of the backend: builds the reply's data from the request and the records.
 */
public interface Service {
    Object call(Request request);
}
