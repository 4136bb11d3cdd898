/*
 * Holds a nullable token that is set by the single constructor and can be reassigned later.
 */
package cn.quaderex.feitu.user

class WXBindBean {

    var token: String? = null

    constructor(token:String?){
        this.token = token
    }

}
