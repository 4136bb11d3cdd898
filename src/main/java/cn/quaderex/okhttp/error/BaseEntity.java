package cn.quaderex.okhttp.error;

import java.io.Serializable;

/**
 * 服务端回复中实体的公共基类
 */
public class BaseEntity implements Serializable {
}
