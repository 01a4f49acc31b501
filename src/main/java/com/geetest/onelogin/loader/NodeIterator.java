package com.geetest.onelogin.loader;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator implements Iterator {
    Node head;
    Node cursor;

    public NodeIterator() {
        this.head = new Node("root");
        this.cursor = this.head; // 初始化头节点
    }

    /**
     * 追加节点
     */
    public void append(Node newNode){
        Node node = head;
        if (head != null){
            while (node.next != null){
                node = node.next;
            }
            node.next = newNode;
        }else {
            head = newNode;
        }
    }

    /**
     * 重置游标
     */
    public void rewind() {
        this.cursor = this.head;
    }

    @Override
    public boolean hasNext() {
        return this.cursor != null && this.cursor.next != null;
    }

    @Override
    public Object next() {
        return advance();
    }

    /**
     * 向前走一步
     * @return 返回走了一步后的新Node
     */
    public Node advance() {
        if (this.cursor != null && this.cursor.next != null) {
            this.cursor = this.cursor.next;
            return this.cursor;
        }
        throw new NoSuchElementException();
    }
}
