/*
 * Holds one report about an interface whose parameter values were empty: the interface name, how
 * many were empty and a description. toString builds a Chinese message from the three fields, and
 * equals and hashCode both use all three.
 */
package com.peldato.task;

import java.io.Serializable;

/**
 * 上报的数据
 */
public class MonitorInfo implements Serializable {
    private static final long serialVersionUID = 8551023186343929192L;
    /**
     * 描述
     */
    public String description = "";
    /**
     * 异常的数量
     */
    public int exceptionCount;
    /**
     * 接口的名称
     */
    public String interfaceName = "";

    @Override
    public String toString() {
        // For example, interfaceName login, exceptionCount 2 and description a,b give
        // 接口login2个参数值为空，分别为：a,b, with no separator between the name and the count.
        return "接口" + interfaceName + exceptionCount + "个参数值为空，分别为：" + description;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (o instanceof MonitorInfo) {
            MonitorInfo monitorInfo = (MonitorInfo) o;
            if (monitorInfo.exceptionCount == exceptionCount
                    && description.equals(monitorInfo.description)
                    && interfaceName.equals(monitorInfo.interfaceName)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal objects hash alike.
        return (interfaceName + exceptionCount + description).hashCode();
    }
}
