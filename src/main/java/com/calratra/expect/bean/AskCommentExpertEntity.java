/*
 * Adds no members of its own; everything comes from BaseEntity.
 */
package com.calratra.expect.bean;

public class AskCommentExpertEntity extends BaseEntity{

}
