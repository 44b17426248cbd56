/*
 * Declares an empty public class with no members of its own.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

public class MySafetyNotificationHistory {
}
