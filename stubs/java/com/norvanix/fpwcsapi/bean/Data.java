// Stand-in for the streaming SDK's Data (not served by any registry): application data a session may receive.
package com.norvanix.fpwcsapi.bean;

public class Data {
}
