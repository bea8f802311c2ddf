package com.velreren.tvapi.tv2.model;

/**
 * The cast of an episode.
 */
public class Cast extends Model {
	private static final long serialVersionUID = 1L;
}
