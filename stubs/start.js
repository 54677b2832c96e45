// Starts every stand-in of this folder (door-lock cloud, meter platform, bank, Weixiao, WeChat)
// with the settings of src/main/resources/application.yml: node stubs/start.js
const { readSettings } = require('./common');

const settings = readSettings();
for (const name of ['door-lock', 'water-electric', 'bank', 'weixiao', 'wechat']) {
  require('./' + name)(settings);
}
