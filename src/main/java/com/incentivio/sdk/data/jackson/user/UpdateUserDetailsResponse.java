package com.incentivio.sdk.data.jackson.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The answer to a change of the user's details; its listeners only learn that it succeeded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDetailsResponse implements Serializable {
}
