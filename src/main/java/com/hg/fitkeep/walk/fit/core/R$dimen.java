/*
 * Declares an empty final class that has no fields and no methods.
 */
package com.hg.fitkeep.walk.fit.core;

public final class R$dimen {
}
