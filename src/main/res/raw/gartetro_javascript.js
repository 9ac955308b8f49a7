// Run by the consent SDK before each of its calls into the consent page.
window.sdk_injectStyle = window.sdk_injectStyle || function (css) {
    var style = document.createElement('style');
    style.appendChild(document.createTextNode(css));
    document.head.appendChild(style);
};
