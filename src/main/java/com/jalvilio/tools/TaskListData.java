/*
 * Turns a Task into the rows of a two-column detail list. Each row is one map with a Chinese label
 * under tvTitle and the task's value under tvValue. The two names in task_simple_key are the only
 * keys used, so a list adapter can bind them through that array. Rows come out in a fixed order,
 * from work order number to customer address. A null task yields null rather than an empty list.
 */
package com.jalvilio.tools;

import com.jalvilio.beans.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListData
{
    /**
     * Every row below reads these two entries by index, so changing the array changes the keys of
     * all sixteen rows.
     */
    public static String[] task_simple_key = { "tvTitle", "tvValue" };

    /**
     * 获取Task Data数据
     */
    public static List<? extends Map<String, ?>> getData(Task task)
    {
        // Stays null when the task is null, so callers must check for null instead of an empty
        // list.
        List<Map<String, Object>> list = null;
        if (task != null)
        {
            // A new list is built on every call, and the sixteen rows below are added in display
            // order.
            list = new ArrayList<Map<String, Object>>();
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put(task_simple_key[0], "工单号");
            // Values are stored exactly as the task getters return them, with no conversion or
            // null check. A null value becomes a row whose tvValue is null.
            map1.put(task_simple_key[1], task.getID());
            list.add(map1);

            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put(task_simple_key[0], "标题");
            map2.put(task_simple_key[1], task.getTitle_Incept());
            list.add(map2);

            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put(task_simple_key[0], "预约日期");
            map3.put(task_simple_key[1], task.getExpectantTimeStr());
            list.add(map3);

            Map<String, Object> map4 = new HashMap<String, Object>();
            map4.put(task_simple_key[0], "业务备注");
            map4.put(task_simple_key[1], task.getPostscript());
            list.add(map4);

            Map<String, Object> map5 = new HashMap<String, Object>();
            map5.put(task_simple_key[0], "收费明细");
            map5.put(task_simple_key[1], task.getPrice());
            list.add(map5);
            Map<String, Object> map6 = new HashMap<String, Object>();
            map6.put(task_simple_key[0], "服务人员");
            map6.put(task_simple_key[1], task.getWaiterName());
            list.add(map6);

            Map<String, Object> map7 = new HashMap<String, Object>();
            map7.put(task_simple_key[0], "添加时间");
            map7.put(task_simple_key[1], task.getAddTime());
            list.add(map7);

            Map<String, Object> map8 = new HashMap<String, Object>();
            map8.put(task_simple_key[0], "服务类型");
            map8.put(task_simple_key[1], task.getServiceClassify());
            list.add(map8);

            Map<String, Object> map9 = new HashMap<String, Object>();
            map9.put(task_simple_key[0], "保修性质");
            map9.put(task_simple_key[1], task.getRepairType());
            list.add(map9);

            Map<String, Object> map10 = new HashMap<String, Object>();
            map10.put(task_simple_key[0], "产品品牌");
            map10.put(task_simple_key[1], task.getProductBreed());
            list.add(map10);

            Map<String, Object> map11 = new HashMap<String, Object>();
            map11.put(task_simple_key[0], "产品类型");
            map11.put(task_simple_key[1], task.getProductClassify());
            list.add(map11);

            Map<String, Object> map12 = new HashMap<String, Object>();
            map12.put(task_simple_key[0], "购买时间");
            map12.put(task_simple_key[1], task.getBuyTimeStr());
            list.add(map12);

            Map<String, Object> map13 = new HashMap<String, Object>();
            map13.put(task_simple_key[0], "客户姓名");
            map13.put(task_simple_key[1], task.getBuyerName());
            list.add(map13);
            Map<String, Object> map14 = new HashMap<String, Object>();
            map14.put(task_simple_key[0], "客户电话");
            map14.put(task_simple_key[1], task.getBuyerPhone());
            list.add(map14);
            Map<String, Object> map15 = new HashMap<String, Object>();
            map15.put(task_simple_key[0], "其他电话");
            map15.put(task_simple_key[1], task.getBuyerTel_Incept());
            list.add(map15);
            Map<String, Object> map16 = new HashMap<String, Object>();
            map16.put(task_simple_key[0], "客户地址");
            // The address is read into a local variable first but stored unchanged.
            String addres = task.getBuyerFullAddress_Incept();
            map16.put(task_simple_key[1], addres);
            list.add(map16);
        }
        return list;
    }
}
