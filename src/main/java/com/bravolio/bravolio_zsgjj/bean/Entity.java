package com.bravolio.bravolio_zsgjj.bean;

import java.io.Serializable;

/**
 * <p>description：实体基类</p>
 */
public class Entity implements Serializable {
}
