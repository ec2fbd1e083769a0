/*
 * A VolleyError subtype with no members of its own, so handlers can tell this error apart by its
 * type.
 */
package com.galtenia.network.restclient.exception;

import com.android.volley.VolleyError;

public class JsonInvalidException extends VolleyError {

	private static final long serialVersionUID = 1L;

}
