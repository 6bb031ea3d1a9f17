package com.calratra.expect.bean;

/**
 * Describe:APP设置 Entity</br>
 */

public class AppSetEntity {

}
