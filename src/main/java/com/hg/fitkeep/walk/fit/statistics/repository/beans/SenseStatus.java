package com.hg.fitkeep.walk.fit.statistics.repository.beans;

import java.io.Serializable;

/**
 * The server's status for one ad "sense" (the map value of the sense-status response). Nothing
 * reads its content, so it has no fields.
 */
public class SenseStatus implements Serializable {
}
