/*
 * Makes the multipart entity type Serializable, adding nothing but a fixed serial version id.
 */
package com.galtenia.network.restclient.support;

import java.io.Serializable;

import org.apache.http.entity.mime.MultipartEntity;

public class RmlMultipartEntity extends MultipartEntity implements Serializable {

    private static final long serialVersionUID = 6715926105992522870L;

}
