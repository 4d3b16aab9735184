(function () {
    var open = XMLHttpRequest.prototype.open;
    var send = XMLHttpRequest.prototype.send;
    XMLHttpRequest.prototype.open = function (method, url) {
        this.interceptMethod = method.toUpperCase();
        this.interceptUrl = new URL(url, location.href).href;
        return open.apply(this, arguments);
    };
    XMLHttpRequest.prototype.send = function (body) {
        if (body != null) {
            window.interception.customAjax(this.interceptMethod, this.interceptUrl, String(body));
        }
        return send.apply(this, arguments);
    };
})();
