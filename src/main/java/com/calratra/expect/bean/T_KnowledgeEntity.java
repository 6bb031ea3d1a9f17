/*
 * Holds two lists of T_TodayItem entries, one for the tool group and one for the knowledge group.
 * Both lists start null until they are set, and the getters return the stored lists themselves.
 */
package com.calratra.expect.bean;

import java.util.List;

import com.calratra.expect.bean.T_TodayEntity.T_TodayItem;

public class T_KnowledgeEntity {
    
    /**工具*/
    private List<T_TodayItem> tool = null;
    
    /**知识*/
    private List<T_TodayItem> knowledge = null;

    public List<T_TodayItem> getTool() {
        return tool;
    }

    public void setTool(List<T_TodayItem> tool) {
        this.tool = tool;
    }

    public List<T_TodayItem> getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(List<T_TodayItem> knowledge) {
        this.knowledge = knowledge;
    }
    
}
