package com.geetest.onelogin.loader;

class Node
{
    // 数据域
    String value;

    // 地址域（下一个节点的引用）
    Node next;

    // 构造函数，next自动指向null
    public Node(String value)
    {
        this.value = value;
        this.next = null;
    }
}
