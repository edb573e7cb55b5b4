/*
 * Immutable event with three public final fields: the Response plus the userPhoto and localFile
 * strings, all set once in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class UserPhotoUpdate {
    public final Response response;
    public final String userPhoto;
    public final String localFile;

    public UserPhotoUpdate(Response response, String userPhoto, String localFile) {
        this.response = response;
        this.userPhoto = userPhoto;
        this.localFile = localFile;
    }
}
