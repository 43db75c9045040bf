/*
 * Empty marker type; an instance holds no fields or values.
 */
package com.hg.fitkeep.walk.fit.model;

public class DistanceChangeEvent {
}
