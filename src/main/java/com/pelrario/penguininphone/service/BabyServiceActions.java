/*
 * Action strings shared by whoever sends intents to BabyService and by its onStartCommand, which
 * compares the incoming action against them with equals.
 */
package com.pelrario.penguininphone.service;

/**
 * The actions BabyService takes.
 */
public class BabyServiceActions {
    public static final String ACTION_START = "com.pelrario.penguininphone.action.START";
    public static final String ACTION_STOP = "com.pelrario.penguininphone.action.STOP";
}
