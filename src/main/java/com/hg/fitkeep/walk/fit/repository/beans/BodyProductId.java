package com.hg.fitkeep.walk.fit.repository.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body part that names the product; the bodies sent to the server extend it.
 */
public class BodyProductId implements Serializable {
    @SerializedName("productId")
    private long productId;

    public BodyProductId(long productId) {
        this.productId = productId;
    }
}
