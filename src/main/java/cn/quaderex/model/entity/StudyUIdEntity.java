/*
 * Carries one encoded study identifier as a public field without accessors.
 */
package cn.quaderex.model.entity;

public class StudyUIdEntity {
    public String generEncodeStudyId;
}
