package com.velreren.tvapi.tv2.model;

import java.io.Serializable;

/**
 * Base of the TV API's data models, which fastjson fills from the answers.
 */
public class Model implements Serializable {
	private static final long serialVersionUID = 1L;
}
